#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the compile (main) and
# test class paths, and runs aapt over the app's and the libraries' resources: R for the app's two
# packages and each library's, and the resource apk that Robolectric reads. The app's assets and the
# libraries' (the icon font's among them) are merged into target/assets, as an Android build merges them.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
for scope in main test; do
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  mkdir -p "$out"
  while read -r aar; do
    rel=${aar#"$aars/$scope/"}
    dir=$aars/unpacked/$scope/$(echo "${rel%.aar}" | tr / _)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
      done
    fi
  done < <(find "$aars/$scope" -name '*.aar' | sort)
done

res=()
packages=a2z.Mobile.BaseMultiEvent
for dir in "$aars"/unpacked/main/*; do
  case "$dir" in *androidx*) continue;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  fi
done
mkdir -p "$target/generated-sources/r" "$base/src/main/assets"
rm -rf "$target/assets"
mkdir -p "$target/assets"
for dir in "$aars"/unpacked/main/*/assets; do
  cp -r "$dir"/. "$target/assets"
done
# The event databases that ship in the assets, and those the stand-in server hands out (beside
# their SQL), made from their SQL.
for sql in "$base"/src/main/db/*.sql "$base"/stubs/server/events/*.sql; do
  db=${sql%.sql}.sqlite
  case "$sql" in "$base"/src/main/db/*) db=$base/src/main/assets/$(basename "$sql" .sql).sqlite;; esac
  if [ ! -f "$db" ] || [ "$sql" -nt "$db" ]; then
    rm -f "$db"
    python3 -c 'import sqlite3, sys; sqlite3.connect(sys.argv[2]).executescript(open(sys.argv[1]).read())' "$sql" "$db"
  fi
done
cp -r "$base/src/main/assets"/. "$target/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  -A "$target/assets" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"
echo "R made for a2z.Mobile.Event5845:$packages"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
PROPS
