#!/usr/bin/env bash
# Build step for Maven (no Android SDK here): unpacks the AARs that maven-dependency-plugin copied,
# merges their classes into one folder for kotlinc and Surefire, and runs Debian's aapt over the
# app's and the AARs' res/ to make R.java (app, com.ll.common and each AAR package) and resources.ap_.
set -euo pipefail
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
unpacked="$target/aar"; classes="$target/aar-classes"
rm -rf "$unpacked" "$classes" "$target/generated-sources/r"
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$target/assets"
res_args=(); packages="com.ll.common"
for aar in "$target"/aars/*.aar; do
  dir="$unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes"
  done
  # The support library's resources are AndroidX core's under the same names (a jetified build
  # drops them): only its classes are taken.
  if [ -d "$dir/res" ] && [[ "$(basename "$aar")" != support-* ]]; then
    # aapt 1 can't read three forms that newer AARs use in their values: rewrite them.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#android:lStar#android_lStar#g' {} +
    if grep -rq 'android_lStar' "$dir/res"; then
      printf '<resources><attr name="android_lStar" format="float"/></resources>\n' > "$dir/res/values/lstar_attr.xml"
    fi
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
